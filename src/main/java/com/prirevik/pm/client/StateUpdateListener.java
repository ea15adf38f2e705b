package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.AcceptTos;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.SuccessResponseMessage;

class StateUpdateListener implements GruntListener
{
	final MafiaMain activity;

	StateUpdateListener(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(GruntConnection source, GruntMessage msg)
	{
		handleStateUpdate(source, (AcceptTos)msg);
	}
	
	// Remembers the terms version from the server and asks the user to accept it;
	// the prepared reply is sent once the user agrees
	public void handleStateUpdate(GruntConnection src, AcceptTos msg) {
		final AcceptTos reply = new AcceptTos();
		reply.tosText = activity.username;
		activity.tosVersion = msg.tosVersion;
		reply.tosVersion = activity.tosVersion;
		reply.setListener(SuccessResponseMessage.class, activity.successListener);
		reply.setListener(ErrorResponseMessage.class, activity.errorListener);
		activity.tosRequired = true;
		activity.clientContext.showTosDialog(new TosAcceptCallback(this, reply));
	}
}
