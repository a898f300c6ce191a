/** Stand-in for the Millennial Media SDK's ad type, passed to the request listener. */
package com.millennialmedia.android;

public interface MMAd {
}
