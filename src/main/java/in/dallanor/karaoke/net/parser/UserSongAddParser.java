/*
 * Maps a JSON reply to a UserSongAdd by serializing the object to text and letting the shared
 * GsonManager build the bean from it.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import org.json.JSONObject;

public class UserSongAddParser extends AbsJsonParser<UserSongAdd>{

	@Override
	UserSongAdd parser(JSONObject jsonObj) throws Exception {
		return GsonManager.getInstance().getObjectFromJSON((!(jsonObj instanceof JSONObject))?jsonObj.toString() :NBSJSONObjectInstrumentation.toString(jsonObj),UserSongAdd.class);
	}

}
