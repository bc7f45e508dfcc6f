/*
 * Keeps a process-wide map from each ChannelId to the Channel object that handles it, held by one
 * static instance. When the class is first used, its static block loads every class named in
 * ChannelId by reflection. Class.forName also initializes each class, so any registerChannel call
 * made from a channel's static initializer lands in the map at that point. Classes absent from the
 * build are logged and skipped, and findChannel returns null for their ids. Transaction reads the
 * map through findChannel.
 */
package com.misarel.gsp.android.payment.channel;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ChannelHive {
	
	/**
	 * An instance field, filled on the singleton only. It is keyed by the enum, so registering the
	 * same id twice replaces the earlier channel.
	 */
	protected Map<ChannelId, Channel> newChannels = new HashMap<ChannelId, Channel>();
	private static String TAG_LOG = ChannelHive.class.getName(); 
	/**
	 * Each constant pairs a string key with the fully qualified name of its implementing class.
	 * Lookups key on the constant itself, and the class name is read only by loadChannelObject.
	 */
	public static enum ChannelId{
		TENCENT("CHANNEL_KEY_TENCENT", "com.misarel.gsp.android.payment.channel.tencent.ChannelTencent"),
		GOOGLEIAB("CHANNEL_KEY_GOOGLEIAB", "com.misarel.gsp.android.payment.channel.googleiab.ChannelGoogleIabNew"),
		WEBVIEW("CHANNEL_KEY_WEBVIEW","com.misarel.gsp.android.payment.channel.webview.ChannelWebview"),
		PAYCENTER("CHANNEL_KEY_PAYCENTER","com.misarel.gsp.android.payment.channel.webview.ChannelPaymentWeb"),
		GASH("CHANNEL_KEY_GASH","com.misarel.gsp.android.payment.channel.webview.ChannelGash"),
		MYCARD("CHANNEL_KEY_MYCARD","com.misarel.gsp.android.payment.channel.webview.ChannelMycard"),
		MO9("CHANNEL_KEY_MO9","com.misarel.gsp.android.payment.channel.mo9.ChannelMo9"),
		MI("CHANNEL_KEY_MI","com.misarel.gsp.android.payment.channel.mi.ChannelMi"),
		UC("CHANNEL_KEY_UC", "com.misarel.gsp.android.payment.channel.uc.ChannelUc"),
		ND("CHANNEL_KEY_ND", "com.misarel.gsp.android.payment.channel.nd.ChannelNd"),
		ALIPAY("CHANNEL_KEY_ALIPAY", "com.misarel.gsp.android.payment.channel.alipay.ChannelAlipay"),
		QIHOO360("CHANNEL_KEY_QIHOO360", "com.misarel.gsp.android.payment.channel.qihoo360.Channel360"),
		DOWNJOY("CHANNEL_KEY_DOWNJOY", "com.misarel.gsp.android.payment.channel.downjoy.ChannelDownjoy"),
		DUOKU("CHANNEL_KEY_DUOKU", "com.misarel.gsp.android.payment.channel.duoku.ChannelDuoku"),
		WANDOUJIA("CHANNEL_KEY_WANDOUJIA", "com.misarel.gsp.android.payment.channel.wandoujia.ChannelWdj"),
		NEARME("CHANNEL_KEY_NEARME", "com.misarel.gsp.android.payment.channel.nearme.ChannelNearme"),
		APPCHINA("CHANNEL_KEY_APPCHINA", "com.misarel.gsp.android.payment.channel.appchina.ChannelAppchina"),
		IAPPPAY("CHANNEL_KEY_IAPPPAY", "com.misarel.gsp.android.payment.channel.iapppay.ChannelIapppay"),
		ANZHI("CHANNEL_KEY_ANZHI", "com.misarel.gsp.android.payment.channel.anzhi.ChannelAnzhi"),
		VIVO("CHANNEL_KEY_VIVO", "com.misarel.gsp.android.payment.channel.vivo.ChannelVivo"),
		JINLI("CHANNEL_KEY_JINLI", "com.misarel.gsp.android.payment.channel.jinli.ChannelJinli"),
		HUAWEI("CHANNEL_KEY_HUAWEI", "com.misarel.gsp.android.payment.channel.huawei.ChannelHuawei"),
		JINSHAN("CHANNEL_KEY_JINSHAN", "com.misarel.gsp.android.payment.channel.jinshan.ChannelJinshan"),
		COOLPAD("CHANNEL_KEY_COOLPAD", "com.misarel.gsp.android.payment.channel.coolpad.ChannelCoolpad"),
		LENOVO("CHANNEL_KEY_LENOVO", "com.misarel.gsp.android.payment.channel.lenovo.ChannelLenovo"),
		RENREN("CHANNEL_KEY_RENREN", "com.misarel.gsp.android.payment.channel.renren.ChannelRenren"),
		HTC("CHANNEL_KEY_HTC", "com.misarel.gsp.android.payment.channel.htc.ChannelHtc"),
		MUZHIWAN("CHANNEL_KEY_MUZHIWAN", "com.misarel.gsp.android.payment.channel.mzw.ChannelMuzhiwan"),
		FGWAN("CHANNEL_KEY_FGWAN", "com.misarel.gsp.android.payment.channel.fgwan.ChannelFgwan"),
		IBUKA("CHANNEL_KEY_IBUKA", "com.misarel.gsp.android.payment.channel.ibuka.ChannelIbuka"),
		ILOVEGAME("CHANNEL_KEY_ILOVEGAME", "com.misarel.gsp.android.payment.channel.ilovegame.ChannelILoveGame"),
		XMWAN("CHANNEL_KEY_XMWAN", "com.misarel.gsp.android.payment.channel.xmwan.ChannelXmwan"),
		FUNFUN2("CHANNEL_KEY_FUNFUN2", "com.misarel.gsp.android.payment.channel.funfun2.ChannelFunfun2"),
		PUBGAME("CHANNEL_KEY_PUBGAME", "com.misarel.gsp.android.payment.channel.pubgame.ChannelPubgame"),
		UJOY("CHANNEL_KEY_UJOY", "com.misarel.gsp.android.payment.channel.ujoy.ChannelUjoy"),
        NETEASE("CHANNEL_KEY_NETEASE", "com.misarel.gsp.android.payment.channel.netease.ChannelNetease"),
        SQ("CHANNEL_KEY_SQ", "com.misarel.gsp.android.payment.channel.sq.ChannelSq"),
        IAPPPAY_NEW("CHANNEL_KEY_IAPPPAY_NEW", "com.misarel.gsp.android.payment.channel.iapppay_new.ChannelIapppay_New"),
        SINA("CHANNEL_KEY_SINA", "com.misarel.gsp.android.payment.channel.sina.ChannelSina"),
        BAIDU("CHANNEL_KEY_BAIDU", "com.misarel.gsp.android.payment.channel.baidu.ChannelBaidu"),
        ALIPAY_NEW("CHANNEL_KEY_ALIPAY_NEW", "com.misarel.gsp.android.payment.channel.alipay_new.ChannelAlipay_New");

		private final String id;
		private final String className;
		private ChannelId(String id, String className){
			this.id = id;
			this.className = className;
		}
		public String getId() {
			return id;
		}
		public String getClassName() {
			return className;
		}
	}
	
	/**
	 * Returns null when nothing was registered for id.
	 */
	public static Channel findChannel(ChannelId id){
		return singleton.newChannels.get(id);
	}
	
	/**
	 * The null checks only print a line and never stop the put. A null channel stored here makes
	 * findChannel return null for that id, just as if it were never registered.
	 */
	public static void registerChannel(ChannelId id, Channel channel){
		if(singleton == null){
			System.out.println("====== singleton is null");
		}
		if(singleton.newChannels == null){
			System.out.println("====== singleton.newchannels is null");
		}
		if(id == null){
			System.out.println("====== channelId is null");
		}
		if(channel == null){
			System.out.println("====== channel is null");
		}
		singleton.newChannels.put(id, channel);
	}
	
	/**
	 * Returns the live map, not a copy, so changes made through it are seen by findChannel.
	 */
	public static Map<ChannelId, Channel> getNewChannels(){
		return singleton.newChannels;
	}
	
	protected ChannelHive(){
	}
	
	/**
	 * Declared before the static block because static initializers run in source order. singleton
	 * therefore already exists when a channel class being loaded calls back into registerChannel
	 * during ChannelHive's own initialization. Moving the block above this line would leave
	 * singleton null then.
	 */
	private final static ChannelHive singleton = new ChannelHive();
	
	static {
		// values() follows declaration order, so channel classes initialize in the order they are
		// listed.
		ChannelId[] ids = ChannelId.values();
		for(int i=0;i<ids.length;i++){
			loadChannelObject(ids[i]);
		}
	}
	
	/**
	 * Only Exceptions are caught: a missing class (ClassNotFoundException) is logged and skipped.
	 * An Error thrown from a channel's static initializer, such as ExceptionInInitializerError,
	 * propagates and fails ChannelHive's own initialization.
	 */
	private static void loadChannelObject(ChannelId ci){
		try {
			Class.forName(ci.getClassName());
		} catch (RuntimeException e) {
			Log.e(TAG_LOG, "加载支付渠道时出现RuntimeException异常:" +e.getMessage());
		} catch (Exception e) {
			Log.e(TAG_LOG, "加载支付渠道时出现Exception异常:" +e.getMessage());
		}
	}
}
