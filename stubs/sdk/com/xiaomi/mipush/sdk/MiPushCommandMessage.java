// Stand-in for Xiaomi MiPush com.xiaomi.mipush.sdk.MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String command;
	private ArrayList<String> commandArguments;
	private long resultCode;
	private String reason;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public void setCommandArguments(List<String> commandArguments) {
		this.commandArguments = commandArguments == null ? null : new ArrayList<String>(commandArguments);
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", args=" + commandArguments + ", resultCode="
				+ resultCode + ", reason=" + reason + "}";
	}
}
