// Stand-in for the Facebook SDK's share content base type (a service that can't be had here).
package com.facebook.share.model;

public abstract class ShareContent {
}
