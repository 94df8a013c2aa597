package com.facebook.ads;

/** Stand-in for an Audience Network ad, as its listeners get it (ad services are not rebuilt here). */
public interface Ad {
}
