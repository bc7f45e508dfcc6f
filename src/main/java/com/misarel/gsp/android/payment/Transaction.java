/*
 * Binds one payment channel, found in ChannelHive's registry at construction, to a parameter map
 * and an Activity. Each recharge, buy and SKU query is then forwarded to that channel with those
 * stored values. The constructor fails if no channel is registered for the id, so every method can
 * use channel without a null check. Most deprecated overloads take a Context per call instead of
 * the stored Activity. The two synchronous ones return the channel's result directly rather than
 * through a callback.
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;
import android.content.Context;

import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.gsp.android.payment.exception.GspTransactionResourceNotFoundException;

import java.util.List;
import java.util.Map;

public class Transaction {
	private Channel channel;
	private Map<String, String> channelParams;
	private Activity ctx;
	/**
	 * Lookup happens first, so an unregistered id throws GspTransactionResourceNotFoundException
	 * before any field is set. An id whose class failed to load is one example. channelParams is
	 * stored as given.
	 */
	public Transaction(ChannelHive.ChannelId channelId, Map<String, String> channelParams, Activity ctx) throws GspException {
		this.channel = findChannel(channelId);
		if(channel == null){
			throw new GspTransactionResourceNotFoundException("channel not found: " + channelId);
		}
		this.ctx = ctx;
		this.channelParams = channelParams;
	}
	
	private Channel findChannel(ChannelHive.ChannelId channelId){
		return ChannelHive.findChannel(channelId);
	}
	
	@Deprecated
	public void recharge(Context ctx,  TransactionCallback cb) throws GspException{
		// Passes amount 0 and a null payload to the channel.
		channel.recharge(this.channelParams, 0, null, ctx, cb);
	}
	
	@Deprecated
	public void recharge( int amount, Context ctx, TransactionCallback callback) throws GspException{
		channel.recharge(this.channelParams, amount, null, ctx, callback);
	}
	
	@Deprecated
	public void recharge( int amount, String payLoad, Context ctx, TransactionCallback callback) throws GspException{
		channel.recharge(this.channelParams, amount, payLoad, ctx, callback);
	}
	public void recharge( int amount, String payLoad, TransactionCallback callback) throws GspException{
		channel.recharge(this.channelParams, amount, payLoad, this.ctx, callback);
	}
	
	@Deprecated
	public void buy(String itemId, double priceInUSD, String payLoad,Context ctx,  TransactionCallback cb) throws GspException{
		// Inserts the fixed currency code "USD" after the price and uses the Context argument
		// rather than the stored Activity.
		channel.buy(itemId, priceInUSD, "USD", payLoad, this.channelParams, ctx, cb);
	}
	
	/**
	 * Forwards payLoad and paymentHash in the two slots after the price, and uses the Activity
	 * given to the constructor.
	 */
	public void buy(String itemId, double priceInUSD, String payLoad,String paymentHash,  TransactionCallback cb) throws GspException{
		channel.buy(itemId, priceInUSD, payLoad, paymentHash, this.channelParams, this.ctx, cb);
	}

	@Deprecated
	public void getValidSkuList(List<String> itemKeys, String extraInfo, Context ctx, CallbackBase<List<Sku>> callback) throws GspException{
		channel.getValidSkuList(channelParams, itemKeys, extraInfo, ctx, callback);
	}

	public void getValidSkuList(List<String> itemKeys, String extraInfo, CallbackBase<List<Sku>> callback) throws GspException{
		channel.getValidSkuList(channelParams, itemKeys, extraInfo, this.ctx, callback);
	}
	
	/**
	 * 同步方法
	 */
	@Deprecated
	public int getBalanceSync() throws GspException{
		return channel.getBalanceSync(channelParams);
	}
	
	@Deprecated
	public DataResult<Map<String, Object>> buySync( String itemId, int quantity, String params, String payloadUrlQueryed) throws GspException{
		return channel.buySync(itemId, quantity, params, payloadUrlQueryed, channelParams);
	}
}
