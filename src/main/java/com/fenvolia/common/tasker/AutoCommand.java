/*
 * Wraps a received message and its parsed parameters and commands, and exposes them as Tasker
 * variables through the annotated getters.
 */
package com.fenvolia.common.tasker;

//This is for tasker to get the msg as a %var
public class AutoCommand {

	private String text;

	@TaskerVariable(Name = "message", Label = "The whole message that was received")
	public String getMessage() {
		// Trims lazily on read and keeps the trimmed text in the field.
		if (text!=null)text = text.trim();
		return text;
	}
	
	@TaskerVariable(Name = "par", Label = "Paramaters at the left of =:=", Multiple = true)
	public String[] getParamaters(){
		return mc!=null?mc.getCommandParams().toArray(new String[mc.getCommandParams().size()]):null;
	}
	
	@TaskerVariable(Name = "comm", Label = "Command at the right of =:=, if there's only 1 =:=", Multiple = false)
	public String getCommand(){
		// Both getters use the name "comm". With two commands, this one returns the first and
		// getCommands returns both. With one command, getCommands returns null.
		return mc!=null && mc.getCommand().size()>=1?mc.getCommand().get(0):null;
	}
	
	@TaskerVariable(Name = "comm", Label = "Commands at the right of =:=, if there's more than 1 =:=", Multiple = true)
	public String[] getCommands(){
		return mc!=null && mc.getCommand().size()>1?mc.getCommand().toArray(new String[mc.getCommand().size()]):null;
	}

	MessageAndCommand mc;
	public AutoCommand(String text) {
		this.text = text;
		// Parsed only here, so setText changes the message but not the parameters or commands.
		this.mc = Util.getMessageAndCommand(text);
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String toString(){
		return getMessage();
	}

	

}
