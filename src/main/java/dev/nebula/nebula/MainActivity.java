/*
 * Receives content shared from other apps, copies each shared stream into a "geteilt" folder in
 * the cache directory, and keeps the shared text and the list of copied files in sharedData.
 * handleShareIntent runs from onCreate for the launching intent and from onNewIntent for later
 * shares. After a later share, onNewIntent also calls "sharedArrived" over the method channel
 * opened in configureFlutterEngine. onResume and onPause register and unregister this activity in
 * UpdateInstaller.activityRef, so install confirmations are shown while it is resumed, and one
 * stored while it was away is shown on the next resume.
 */
package dev.nebula.nebula;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import channel.ChannelClient;

import collections.EmptyItems;
import collections.MapUtils;

import engine.AppEngine;

import host.HostActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.io.CloseableKt;

import platform.channels.ChannelHandler;

import text.Strings;

import tuple.KeyValuePair;

import update.UpdateInstaller;

import util.KotlinHelpers;

public final class MainActivity extends HostActivity {
    public static final int ZERO = 0;
    public static final String CHANNEL = "dev.nebula/android";
    public ChannelClient channel;
    public LinkedHashMap sharedData;

    public static String queryDisplayName(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            String fileName = new File(path != null ? path : "").getName();
            return fileName;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            String displayName = null;
            int columnIndex = cursor != null ? cursor.getColumnIndex("_display_name") : -1;
            if (cursor != null && columnIndex >= 0 && cursor.moveToFirst()) {
                displayName = cursor.getString(columnIndex);
            }
            if (displayName != null && !Strings.isBlank(displayName)) {
                return displayName;
            }
        } catch (Exception e) {
            // Fallback below
        } finally {
            if (cursor != null) cursor.close();
        }
        return "geteilt";
    }

    public final void handleShareIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        boolean istMehrere = "android.intent.action.SEND_MULTIPLE".equals(action);
        // Only SEND and SEND_MULTIPLE are handled; any other action, such as a normal launch,
        // leaves sharedData untouched.
        if (!"android.intent.action.SEND".equals(action) && !istMehrere) return;

        String text = intent.getStringExtra("android.intent.extra.TEXT");

        // Starts as the empty collection, so the copy loop runs zero times when no stream extra is
        // present.
        Iterable uris = EmptyItems.INSTANCE;
        if (istMehrere) {
            List<Uri> list = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (list != null) {
                uris = list;
            }
        } else {
            Uri einer = intent.getParcelableExtra("android.intent.extra.STREAM");
            if (einer != null) {
                uris = KotlinHelpers.listOf(einer);
            }
        }

        ArrayList dateien = new ArrayList<Map>();
        // Each URI is handled on its own: any exception while checking, naming or copying it drops
        // only that URI, because datei stays null.
        for (Uri uri : (Iterable<Uri>) uris) {
            Map datei = null;
            try {
                // A file: URI into this app's own data directory is not read, so no other app gets
                // its private files handed back as shared content.
                if ("file".equals(uri.getScheme()) && (new File(uri.getPath()).getCanonicalPath() + "/")
                        .startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + "/")) {
                    throw new SecurityException("private file: " + uri);
                }
                ContentResolver cr = getContentResolver();
                String name = queryDisplayName(cr, uri);
                // The mkdirs result is not checked; if the folder is missing, the FileOutputStream
                // below throws and the URI is dropped. The millisecond prefix keeps repeated
                // shares of the same name apart.
                File cacheDir = new File(getCacheDir(), "geteilt");
                cacheDir.mkdirs();
                // Nur der Dateiname wird verwendet, damit kein Pfad aus dem Cache-Ordner herausfuehrt
                File ziel = new File(cacheDir, System.currentTimeMillis() + "-" + new File(name).getName());
                InputStream in = cr.openInputStream(uri);
                if (in != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(ziel);
                        try {
                            // Copies in 8192-byte chunks. On failure, closeFinally closes the
                            // output stream and attaches any close error to the copy error as
                            // suppressed before rethrowing; the outer handler does the same for
                            // the input stream.
                            KotlinHelpers.copyTo(in, out, 8192);
                        } catch (Throwable kopierFehler) {
                            CloseableKt.closeFinally(out, kopierFehler);
                            throw kopierFehler;
                        }
                        out.close();
                    } catch (Throwable fehler) {
                        CloseableKt.closeFinally(in, fehler);
                        throw fehler;
                    }
                    in.close();
                }
                // A null input stream never creates the target, and File.length() is 0 for a
                // missing file, so such URIs are skipped along with empty files. mime may be null
                // when the resolver knows no type.
                if (ziel.length() != 0L) {
                    datei = MapUtils.mapOf(
                            new KeyValuePair("path", ziel.getAbsolutePath()),
                            new KeyValuePair("name", name),
                            new KeyValuePair("mime", cr.getType(uri))
                    );
                }
            } catch (Exception ignored) {
            }
            if (datei != null) {
                dateien.add(datei);
            }
        }

        // When the text is null or blank and no file was copied, the method returns without
        // touching sharedData, so an earlier share is kept.
        boolean leerNutzlos = (text == null || Strings.isBlank(text)) && dateien.isEmpty();
        if (leerNutzlos) return;

        // Sized for two entries. text is stored as null when only files were shared, and this map
        // replaces any earlier share instead of merging with it.
        LinkedHashMap daten = new LinkedHashMap<>(MapUtils.mapCapacity(2));
        MapUtils.putAll(daten, new KeyValuePair[]{new KeyValuePair("text", text), new KeyValuePair("files", dateien)});
        sharedData = daten;
    }

    /** Opens the method channel that the Dart UI calls, answered by a ChannelHandler of kind 0. */
    @Override
    public final void configureFlutterEngine(AppEngine engine) {
        channel = new ChannelClient(engine.executor, CHANNEL);
        channel.setMethodCallHandler(new ChannelHandler(0, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this share instead of the launching
        // intent.
        setIntent(intent);
        handleShareIntent(intent);

        // Laufende Flutter-Seite ueber neu geteilte Inhalte informieren
        ChannelClient hoerer = channel;
        if (hoerer != null) {
            // channel is null until configureFlutterEngine has run; in that case no call is made,
            // but sharedData has still been updated above.
            hoerer.invokeMethod("sharedArrived", null, null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Gemerkte Installationsbestaetigung jetzt anzeigen
        // Registers before the pending check, so a status that arrives while resumed is shown at
        // once.
        UpdateInstaller.activityRef = new WeakReference<>(this);
        Intent intent = UpdateInstaller.pendingConfirmation;
        if (intent != null) {
            // Cleared before showing, so the same confirmation is shown only once.
            UpdateInstaller.pendingConfirmation = null;
            UpdateInstaller.showConfirmation(this, intent);
        }
    }

    @Override
    public final void onPause() {
        Reference f = UpdateInstaller.activityRef;
        // Clears the registration only if it still points to this instance, leaving a reference
        // set by another instance in place.
        if ((f != null ? (Activity) f.get() : null) == this) {
            UpdateInstaller.activityRef = null;
        }
        super.onPause();
    }
}
