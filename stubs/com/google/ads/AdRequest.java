package com.google.ads;

/**
 * Stand-in for the old AdMob ad request; the ad service is not rebuilt here. It carries nothing.
 */
public class AdRequest
{
}
