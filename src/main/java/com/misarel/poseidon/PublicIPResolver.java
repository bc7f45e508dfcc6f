/*
 * Resolves a host name, or the host part of a URL, to an address string. getPublicIp strips the
 * URL down to its host, runs the lookup as a ResolveHostTask on a new cached pool and blocks on
 * its Future. It returns null when the lookup fails or when waiting is interrupted or fails.
 */
package com.misarel.poseidon;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PublicIPResolver
{
	private static String getDomainName(String url)
	{
		try
		{
			URI uri = new URI(url);
			String domain = uri.getHost();
			if (domain != null)
			{
				return domain;
			}
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		return url;
	}

	public static String getPublicIp(String domain)
	{
		try
		{
			domain = getDomainName(domain);
			ExecutorService pool = Executors.newCachedThreadPool();
			Future<String> future = pool.submit(new ResolveHostTask(domain));
			return future.get();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	static class ResolveHostTask implements Callable<String>
	{
		String host;
		public ResolveHostTask(String host)
		{
			this.host = host;
		}
		
		public String call() throws Exception
		{
			try
			{
				// getHostAddress gives the textual IPv4 or IPv6 form of the address found for the
				// host.
				InetAddress inetAddress = InetAddress.getByName(this.host);
				return inetAddress.getHostAddress();
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
}
