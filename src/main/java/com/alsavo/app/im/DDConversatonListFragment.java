/*
 * Reloads the conversation list through resetData on each resume and whenever updateData is
 * called.
 */
package com.alsavo.app.im;

import io.rong.imkit.fragment.ConversationListFragment;

public class DDConversatonListFragment extends ConversationListFragment{
	
	@Override
	public void onResume() {
		super.onResume();
		resetData();
	}

	public void updateData(){
		resetData();
	}

}
