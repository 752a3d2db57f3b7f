package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK (which can't be had): what a pay request asks for.
 */
public class PaymentInfo {
	private String customInfo;
	private String roleId;
	private String roleName;
	private int serverId;
	private float amount;
	private String grade;
	private String notifyUrl;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public float getAmount() {
		return amount;
	}
}
