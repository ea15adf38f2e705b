/*
 * Answers a yes/no prompt: on yes it sends a TrainSkill message built from the host screen and the
 * clicked level, and on no or cancel it does nothing. A send failure is logged and shown to the
 * user as a long message.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.LevelInfoMessage;
import com.prirevik.pm.client.messages.TrainSkill;
import com.prirevik.pm.client.ui.BooleanCallback;

class TrainSkillConfirm implements BooleanCallback
{
    final SkillItemClickListener chatHost;
    final LevelInfoMessage chatRoom;

    TrainSkillConfirm(SkillItemClickListener chatHost, LevelInfoMessage chatRoom)
    {
        this.chatHost = chatHost;
        this.chatRoom = chatRoom;
    }

    /**
     * @see com.prirevik.pm.client.ui.BooleanCallback#onCancel()
     */
    @Override
    public void onCancel()
    {
    }

    /**
     * @see com.prirevik.pm.client.ui.BooleanCallback#onResult(boolean)
     */
    @Override
    public void onResult(boolean success)
    {
        if (success)
        {
            TrainSkill message = new TrainSkill();
            // The host screen's skillId goes into heroId, and the level's levelId goes into
            // skillId.
            message.heroId = this.chatHost.screen.skillId;
            message.skillId = this.chatRoom.levelId;
            try
            {
                this.chatHost.screen.main.messageClient.sendMessage(message);
            }
            catch (GruntException ex)
            {
                // The exception is caught here, so the failure does not reach the caller and no
                // retry is made.
                Log.e(MafiaMain.TAG, "Problem Sending TrainSkill message", ex);
                this.chatHost.screen.main.clientContext.showLongMessage(this.chatHost.screen.main.getText(R.string.error_problem_sending_to_the_server));
            }
        }
    }
}
