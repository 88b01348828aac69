package com.quarinia.filepicker;

public final class R {
    private R() {}

    public static final class layout {
        public static final int main = 2131361884;

        private layout() {}

        public static final int file_picker_empty_view = 2131361873;
        public static final int file_picker_list_item = 2131361874;
        public static final int list_holder = 2131361883;
    }

    public static final class string {
        public static final int app_name = 2131558441;

        private string() {}
    }

    public static final class id {
        private id() {}

        public static final int file_picker_checkbox = 2131230948;

        public static final int file_picker_image = 2131230949;

        public static final int file_picker_text = 2131230950;

        public static final int ok = 2131231053;
    }

    public static final class drawable {
        private drawable() {}

        public static final int file = 2131165288;

        public static final int file_audio = 2131165289;

        public static final int file_compressed = 2131165290;

        public static final int file_image = 2131165291;

        public static final int file_plain_text = 2131165292;

        public static final int file_video = 2131165293;

        public static final int folder = 2131165294;
    }
}
