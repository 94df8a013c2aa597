package com.facebook.ads;

/** Stand-in for an Audience Network load error (ad services are not rebuilt here). */
public class AdError {
}
