// Stand-in for ServiceUtility of the payment gateway's kit: the billing gateway is not rebuilt.
package com.melnonex.satellite.ccavenueUtils;

import java.util.Random;

public class ServiceUtility {

    public static int randInt(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }
}
