/*
 * Payment result message holding a success flag and a text, both set by direct field assignment.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: 支付变化通知
 */
public class PaymentEvent {
    public boolean isPaymentOK = false;
    public String msgText = null;
}
