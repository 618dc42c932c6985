/*
 * Gson TypeToken subclass that captures List<String>, so the generic element type survives erasure
 * when deserializing.
 */
package app.valvono;

import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.CameraActivity;

import java.util.List;

public class StringListTypeToken extends TypeToken<List<String>> {

    public StringListTypeToken(CameraActivity activity) {
    }
}
