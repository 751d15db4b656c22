/*
 * Declares one contract for consuming an input stream, letting any exception propagate.
 */
package com.torsazo.talktv2hd.parser;

import java.io.InputStream;

public interface DLNAParser{
	void parse(InputStream inputString)throws Exception;
}
