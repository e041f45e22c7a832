/*
 * Reads R.java into a map from resource type to name to hex id, filing each int constant under the
 * latest "class X {" line above it. Then walks the res tree and collects names by type: file names
 * from every folder except values, each @+id in any XML file, and named elements in values
 * folders. Finally it writes values/public.xml with a public entry for each collected name that
 * R.java has an id for.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build step: gives each resource that both the first commit's R.java and res/ name the id R.java gives it.
 * Usage: java tools/PublicXml.java <R.java> <res dir>; writes <res dir>/values/public.xml.
 */
public class PublicXml {
	/**
	 * int[] styleable arrays do not match, because "[" follows "int"; hex must be lowercase.
	 */
	static final Pattern ENTRY = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);");
	static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");
	static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|integer|bool|attr|item|plurals|drawable)\\b([^>]*)>");
	static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
	static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> r = new HashMap<>();
		String type = null;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
			if (c.find()) type = c.group(1);
			Matcher m = ENTRY.matcher(line);
			if (m.find() && type != null) r.computeIfAbsent(type, k -> new HashMap<>()).put(m.group(1), m.group(2));
		}
		Path res = Paths.get(args[1]);
		Map<String, Set<String>> found = new TreeMap<>();
		Set<String> declaredIds = new HashSet<>();
		List<Path> files = new ArrayList<>();
		try (java.util.stream.Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).forEach(files::add); }
		for (Path f : files) {
			// Qualifiers are dropped, so "drawable-hdpi" becomes "drawable" and "values-zh"
			// becomes "values".
			String dir = f.getParent().getFileName().toString().split("-")[0];
			String file = f.getFileName().toString();
			if (file.equals("public.xml")) continue;
			// For example, "icon.9.png" becomes "icon" and "main.xml" becomes "main".
			String base = file.replaceAll("(\\.9)?\\.[^.]+$", "");
			if (!dir.equals("values")) add(found, dir, base);
			if (!file.endsWith(".xml")) continue;
			// Comments are stripped first, so commented-out ids and values are not collected.
			String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
			Matcher m = NEW_ID.matcher(text);
			while (m.find()) add(found, "id", m.group(1));
			if (!dir.equals("values")) continue;
			Matcher v = VALUE.matcher(text);
			while (v.find()) {
				Matcher n = NAME.matcher(v.group(2));
				if (!n.find() || n.group(1).startsWith("android:")) continue;
				String t = v.group(1);
				// An item takes its type from the type attribute, so item type="id" counts as an
				// id; an item without one, such as a style entry, is skipped.
				if (t.equals("item")) {
					Matcher ty = TYPE.matcher(v.group(2));
					if (!ty.find()) continue;
					t = ty.group(1);
					if (t.equals("id")) declaredIds.add(n.group(1));
				}
				// string-array and integer-array are filed under "array".
				if (t.endsWith("array")) t = "array";
				add(found, t, n.group(1));
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/PublicXml.java at build time -->\n<resources>\n");
		for (Map.Entry<String, Set<String>> e : found.entrySet()) {
			Map<String, String> ids = r.getOrDefault(e.getKey(), Collections.emptyMap());
			for (String name : e.getValue()) {
				// A style named "Theme.App" is looked up as Theme_App.
				String id = ids.get(name.replace('.', '_'));
				// Names that R.java lacks get no line.
				if (id == null) continue;
				// An id seen only as @+id gets its own item line; one already declared by an item
				// is not declared twice.
				if (e.getKey().equals("id") && !declaredIds.contains(name)) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				out.append("  <public type=\"").append(e.getKey()).append("\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n");
			}
		}
		out.append("</resources>\n");
		Files.createDirectories(res.resolve("values"));
		Files.write(res.resolve("values/public.xml"), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void add(Map<String, Set<String>> found, String type, String name) {
		found.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
	}
}
