package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK (which can't be had): the game's ids given at initSDK.
 */
public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
