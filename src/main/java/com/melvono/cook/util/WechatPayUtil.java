/*
 * Adapts an OrderPayEntity to WechatPayUtils.pay: it reads the WeChat app id, merchant id, key,
 * notify URL and body from the order's PaymentEntity, and passes them on with the order number,
 * the amount and the dialog's own Context.
 */
package com.melvono.cook.util;

import com.melvono.cook.domain.OrderPayEntity;
import com.melvono.cook.domain.PaymentEntity;
import com.melvono.cook.weight.ProgressLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * WeChat pay of the 1.x order screen; pays like WechatPayUtils.
 */
public class WechatPayUtil {

	public void getPrepayId(OrderPayEntity orderPay, IWXAPI msgApi, ProgressLayout dialog) {
		PaymentEntity payment = orderPay.getPayment();
		new WechatPayUtils().pay(dialog.getContext(), payment.getWechatAppID(), payment.getWechatMerchantID(),
				payment.getWechatAppKey(), payment.getWechatNotifyUrl(), payment.getBody(), orderPay.getOrderNum(),
				orderPay.getPaymentAmount(), msgApi, dialog);
	}
}
