/*
 * Part of the backend stand-in (see BackendServer): the radio player's paths, each computing
 * its answer from the store and the request. The audio the player and the downloads fetch: a
 * radio song (audio/song.mp3?id=), a channel's live stream (audio/live.mp3?doid=) and a
 * programme's recording (audio/program.mp3?pid=&date=), each a short real sound (a WAV of
 * silence, 2 to 6 seconds long by the id) once the store knows the id.
 */
package stubserver;

import java.io.ByteArrayOutputStream;

import static stubserver.BackendServer.ROUTES;
import static stubserver.BackendServer.STORE;
import static stubserver.BackendServer.fail;
import static stubserver.BackendServer.find;

final class PlayerRoutes {

    private PlayerRoutes() {
    }

    /** A mono 8 kHz 8-bit PCM WAV: the given seconds of silence. */
    static byte[] wav(int seconds) {
        int samples = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + samples, 4);
        for (char c : "WAVEfmt ".toCharArray()) {
            out.write(c);
        }
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        for (char c : "data".toCharArray()) {
            out.write(c);
        }
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    private static Object audio(BackendServer.Req req, boolean known, int id) {
        if (!known) {
            return fail("404", "no such audio");
        }
        req.replyHeaders.put("Content-Type", "audio/wav");
        return wav(2 + id % 5);
    }

    static void register() {
        ROUTES.put("/audio/song.mp3", req -> audio(req,
                find(RadioRoutes.songs(), "id", req.param("id", "")) != null, req.intParam("id", 0)));
        ROUTES.put("/audio/live.mp3", req -> audio(req,
                find(BroadcastRoutes.channels(), "id", req.param("doid", "")) != null, req.intParam("doid", 0)));
        ROUTES.put("/audio/program.mp3", req -> audio(req, find(STORE.get("njgb").getAsJsonObject()
                .getAsJsonArray("schedule"), "id", req.param("pid", "")) != null, req.intParam("pid", 0)));
    }
}
