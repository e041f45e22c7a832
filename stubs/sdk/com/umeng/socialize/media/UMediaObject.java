// Stand-in for Umeng social com.umeng.socialize.media.UMediaObject.
package com.umeng.socialize.media;

public interface UMediaObject {
}
