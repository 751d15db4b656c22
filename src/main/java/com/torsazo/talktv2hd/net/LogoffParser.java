package com.torsazo.talktv2hd.net;

/**
 * 注销结果：成功返回 ""，否则返回服务器的 msg
 */
public class LogoffParser extends ResultParser {
}
