/*
 * Parses a payment result string made of ';'-separated key={value} parts into its resultStatus,
 * result and memo values, and maps the status code to a readable message through a static code
 * table. Both getResult methods return null for a code missing from the table or a status never
 * parsed.
 */
package com.melvono.cook.util;

import java.util.HashMap;
import java.util.Map;

public class AlipayResult {
	private String mResult;
	// 同步返回需要验证的信息
	String resultStatus = null;
	String memo = null;
	String result = null;
	boolean isSignOk = false;

	public String getResultKey() {
		return resultStatus;
	}

	public String getResult() {
		return sResultStatus.get(resultStatus);
	}

	public String getResult(String resultStatus) {
		return sResultStatus.get(resultStatus);
	}

	private static final Map<String , String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("4000", "系统繁忙，请稍后再试");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("7001", "网页支付失败");
	}

	/**
	 * A blank input or the text "null" leaves all three values null.
	 */
	public AlipayResult(String result) {
		this.mResult = result;
		if (!CommonUtil.isNull(mResult)) {
			String[] resultParams = mResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = gatValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = gatValue(resultParam, "memo");
				}
			}
		}
	}

	/**
	 * Takes the text between the first "key={" and the last "}": for "memo={abc}" the 6-character
	 * prefix sits at index 0, so the substring from 6 up to 9 gives "abc".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}
}
