package com.torsazo.talktv2hd.data;

// 第三方账号数据封装(保密)
public class ClientData {
	/**
	 * Type codes for the type field; no constant here uses 2.
	 */
	public static final int SINA = 1;
	public static final int RENREN = 3;
	public static final int TECENT = 4;
	public static final int KAIXIN = 5;
	
	/**
	 * Shared instance; type starts as SINA until set.
	 */
	public static ClientData current = new ClientData();
	
	/**
	 * 第三方用户id，tencent必填
	 */
	public long id;	
	/**
	 * 昵称
	 */
    public String name;		
    /**
     * type：1|3|4 1：sina, 3：renren, 4：tencent（对应第三方账号类型）
     * 默认是新浪微博
     */
    public int type = SINA;	
    /**
     * 第三方access token
     */
    public String token;	
    /**
     * 第三方useid, tencent需填
     */
    public String userId;		
    /**
     * 第三方返回的expire时间
     */
    public String expire;	
}
