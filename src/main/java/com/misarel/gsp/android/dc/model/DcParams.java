package com.misarel.gsp.android.dc.model;

/**
 * What the DC module starts with: the game's unique key, its platform and the DC server node.
 */
public class DcParams {
	public enum DcServerNode {
		US, QQ, CN, TW, QA1, QA2
	}

	private String uniqueKey;
	private String platform;
	private DcServerNode dcServerNode;

	public String getUniqueKey() {
		return uniqueKey;
	}
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public DcServerNode getDcServerNode() {
		return dcServerNode;
	}
	public void setDcServerNode(DcServerNode dcServerNode) {
		this.dcServerNode = dcServerNode;
	}
}
