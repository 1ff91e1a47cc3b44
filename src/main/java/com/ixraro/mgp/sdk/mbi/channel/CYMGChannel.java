/*
 * Defines the operations a channel supplies: init gets the platform configuration, each do method
 * gets a CYMGChannelEntity with context, bundle and screen orientation, and getSdkVersion reports
 * the channel's own SDK version.
 */
package com.ixraro.mgp.sdk.mbi.channel;

import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;

/** A channel implementation, named for the channel id in assets/channel.properties. */
public interface CYMGChannel {
	void init(CYMGPlatformConfiguration configuration);

	void doLogin(CYMGChannelEntity channelEntity);

	void doPay(CYMGChannelEntity channelEntity);

	void doLogout(CYMGChannelEntity channelEntity);

	void doResume(CYMGChannelEntity channelEntity);

	void doPause(CYMGChannelEntity channelEntity);

	void doStop(CYMGChannelEntity channelEntity);

	void doDestroy(CYMGChannelEntity channelEntity);

	void doCustomerService(CYMGChannelEntity channelEntity);

	void doShowUserCenter(CYMGChannelEntity channelEntity);

	void doFloatWindow(CYMGChannelEntity channelEntity);

	void doExtCommomAPI(CYMGChannelEntity channelEntity);

	String getSdkVersion();
}
