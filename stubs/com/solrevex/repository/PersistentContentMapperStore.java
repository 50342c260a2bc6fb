// Stand-in for the studio's store of texts kept for data: each text is a file named by its key, in a
// folder for the repository location or the data hash, under the folder the setting names.
package com.solrevex.repository;

import com.solrevex.settings.Settings;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public enum PersistentContentMapperStore {

	INSTANCE;

	public static final String SETTING_FOLDER = "solrevex.persistent_content.folder";

	private final Map<Class<?>, Function<Object, String>> hashGenerators = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public <T> void registerHashGenerator(Class<T> type, Function<T, String> generator) {
		hashGenerators.put(type, (Function<Object, String>) generator);
	}

	/** The hash from the generator registered for the object's class or a supertype; null if none. */
	public String createHash(Object object) {
		for (Map.Entry<Class<?>, Function<Object, String>> entry : hashGenerators.entrySet()) {
			if (entry.getKey().isInstance(object)) {
				return entry.getValue().apply(object);
			}
		}
		return null;
	}

	public void store(String key, String content, RepositoryLocation location, String hash) throws IOException {
		if (location != null) {
			write(file(key, "location_", location.getAbsoluteLocation()), content);
		}
		if (hash != null) {
			write(file(key, "hash_", hash), content);
		}
	}

	public String retrieve(String key, RepositoryLocation location) throws IOException {
		return read(file(key, "location_", location.getAbsoluteLocation()));
	}

	public String retrieve(String key, String hash) throws IOException {
		return hash != null ? read(file(key, "hash_", hash)) : null;
	}

	private static Path file(String key, String kind, String target) {
		String folder = Settings.getSetting(SETTING_FOLDER);
		Path root = folder != null ? Paths.get(folder) : Paths.get(System.getProperty("user.home"), ".solrevex", "persistent_content");
		return root.resolve(kind + encode(target)).resolve(encode(key));
	}

	private static String encode(String name) {
		return URLEncoder.encode(name, StandardCharsets.UTF_8);
	}

	private static void write(Path file, String content) throws IOException {
		Files.createDirectories(file.getParent());
		// written beside the file and moved over it, so a reader never finds it half written
		Path written = Files.writeString(Files.createTempFile(file.getParent(), null, null), content, StandardCharsets.UTF_8);
		Files.move(written, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private static String read(Path file) throws IOException {
		return Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
	}
}
