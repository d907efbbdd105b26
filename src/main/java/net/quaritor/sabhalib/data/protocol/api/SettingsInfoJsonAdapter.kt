/*
 * Reads and writes SettingsInfo as a JSON object with four string fields and a list of ICE
 * servers. fromJson walks the object once and maps each known name by its index in the option
 * list. It reads strings through one shared adapter, reads the list through an adapter Moshi
 * resolves for List<PeerConnection.IceServer>, and skips anything else. Nothing is built until the
 * object ends, so each of the five fields must appear with a non-null value. toJson writes them
 * back in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.webrtc.PeerConnection

@Suppress("unused")
public class SettingsInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SettingsInfo>() {
    /**
     * Positions 0 to 4 are the branch numbers used in fromJson, so a new name must be added to
     * both at the same position.
     */
    private val options: Options = Options.of("signallingServerUrl", "wampRouterUrl", "realm",
            "callType", "iceServers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "signallingServerUrl")

    /**
     * The element adapter comes from the given Moshi instance, so how each IceServer is read and
     * written depends on what that instance provides.
     */
    private val iceServersAdapter: JsonAdapter<List<PeerConnection.IceServer>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PeerConnection.IceServer::class.java), emptySet(), "iceServers")

    override fun fromJson(reader: JsonReader): SettingsInfo {
        var signallingServerUrl: String? = null
        var wampRouterUrl: String? = null
        var realm: String? = null
        var callType: String? = null
        var iceServers: List<PeerConnection.IceServer>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a null value throws here rather than leaving the field unset.
                0 -> signallingServerUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("signallingServerUrl", "signallingServerUrl",
                                reader)
                1 -> wampRouterUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wampRouterUrl",
                        "wampRouterUrl", reader)
                2 -> realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm",
                        "realm", reader)
                3 -> callType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callType",
                        "callType", reader)
                // The whole list is read in one call, and an empty array yields an empty list,
                // which passes the null check.
                4 -> iceServers = iceServersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iceServers",
                        "iceServers", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are consumed, so extra fields do not break
                    // parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field still null at this point was never sent. For example, a payload without realm
        // throws a missing-property error naming realm.
        return SettingsInfo(
            signallingServerUrl = signallingServerUrl ?:
                    throw Util.missingProperty("signallingServerUrl", "signallingServerUrl", reader),
            wampRouterUrl = wampRouterUrl ?: throw Util.missingProperty("wampRouterUrl",
                    "wampRouterUrl", reader),
            realm = realm ?: throw Util.missingProperty("realm", "realm", reader),
            callType = callType ?: throw Util.missingProperty("callType", "callType", reader),
            iceServers = iceServers ?: throw Util.missingProperty("iceServers", "iceServers",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SettingsInfo?) {
        // Null input is refused, so a nullable value needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signallingServerUrl")
        stringAdapter.toJson(writer, value_.signallingServerUrl)
        writer.name("wampRouterUrl")
        stringAdapter.toJson(writer, value_.wampRouterUrl)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("callType")
        stringAdapter.toJson(writer, value_.callType)
        writer.name("iceServers")
        iceServersAdapter.toJson(writer, value_.iceServers)
        writer.endObject()
    }

    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SettingsInfo").append(')') }
}
