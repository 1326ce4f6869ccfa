package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad type (this project has no ad service).
 */
public interface Ad {
}
