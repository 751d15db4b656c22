package com.torsazo.talktv2hd.net;

/**
 * 回复结果：成功返回 ""，否则返回服务器的 msg
 */
public class ReplyAddParser extends ResultParser {
}
