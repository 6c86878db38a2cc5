/*
 * Sequence whose start method and both private helpers have empty bodies, so starting it does
 * nothing.
 */
package com.telvavan.pa.sequence;

import com.telvavan.pa.model.ContributedUserModel;

public class ExtractContributedSequence extends AbstractSequence
{

    @Override
    public void start() {

    }

    private void weightingUser(ContributedUserModel user){}

    private void extractContributedUserDataIn(int project_id, String project_name){}
}
