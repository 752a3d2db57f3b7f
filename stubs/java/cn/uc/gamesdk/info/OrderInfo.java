package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK (which can't be had): the order a paid request answers with.
 */
public class OrderInfo {
	private String orderId;
	private float orderAmount;

	public OrderInfo(String orderId, float orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}
}
