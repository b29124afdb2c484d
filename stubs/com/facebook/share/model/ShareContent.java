/* Stand-in for the Facebook SDK (no Facebook here): base type of what a ShareDialog shows. */

package com.facebook.share.model;

public abstract class ShareContent {
}
