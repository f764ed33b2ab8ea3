/*
 * Stand-in for the AdMob ad request: the ad service is not rebuilt here (see README).
 */
package com.google.ads;

/**
 * Has no members, unlike the AdMob SDK class, which holds request settings such as test devices.
 */
public class AdRequest {
}
