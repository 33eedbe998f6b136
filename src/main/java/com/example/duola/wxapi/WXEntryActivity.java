/*
 * Exposes the library's WXEntryActivity under this package, adding nothing.
 */
package com.example.duola.wxapi;

public class WXEntryActivity extends cn.pelrito.ytcore.wxapi.WXEntryActivity{	
	

}
