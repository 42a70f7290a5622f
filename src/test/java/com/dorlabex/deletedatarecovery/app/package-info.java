/** Every test starts the application lazily, after AppTest has mounted its storage. */
@LazyApplication(LazyApplication.LazyLoad.ON)
package com.dorlabex.deletedatarecovery.app;

import org.robolectric.annotation.experimental.LazyApplication;
