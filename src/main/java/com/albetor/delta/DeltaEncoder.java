/*
 * Encodes a forward text against a source text as a delta. encode builds a BlockIndex over the
 * source, an InputScanner over the forward reader and an OutputSink for output, then walks the
 * forward text. At each position it writes either a copy of a matching source range or a single
 * literal character. main reads the whole source file into memory, streams the forward file and
 * writes the delta to standard output.
 */
package com.albetor.delta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.Buffer;

/**
 * 
 * Calculate a 'delta' between two character sequences. Blocks of the forward
 * input that match the source are written as copy instructions, all other
 * characters are written as they are.
 * 
 */
public final class DeltaEncoder {
	
	private static boolean ready;
	private static int defaultBlockSize = 16;

	int blockSize = 16;
	private BlockIndex index;
	private InputScanner scanner;
	private OutputSink out;

	private static Reader openReader(File file) throws FileNotFoundException {
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader isr = new InputStreamReader(fis);
		return new BufferedReader(isr);
	}

	private static CharSequence readAll(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Reads one char at a time until read() returns -1, casting each int to char.
		for (int next = -1; (next = reader.read()) != -1;)
			sb.append((char) next);
		return sb;
	}

	private String encodeToString(CharSequence pattern,
			CharSequence forward) throws IOException {
		StringWriter sw = new StringWriter();
		encodeTo(pattern, forward, sw);
		return sw.toString();
	}

	// Writes the next unmatched character as it is
	private void copyNext() throws IOException {
		int ch = scanner.nextChar();
		if (ch != -1)
			out.writeChar((char) ch);
	}

	private void resetBlockSize(int pos) {
		blockSize = 16;
	}

	private void encode(Source source, Reader forward, OutputSink out)
			throws IOException {
		index = new BlockIndex(this, source);
		scanner = new InputScanner(this, forward);
		this.out = out;
		while (!scanner.atEnd()) {
			int block = scanner.findBlock(index);
			if (block != -1) {
				// Block numbers count fixed-size blocks, so block 3 with blockSize 16 starts at
				// source offset 48.
				int sp = block * blockSize;
				index.moveTo(sp);
				int length = scanner.matchLength(index);
				// Only matches of at least one full block become copy instructions; anything
				// shorter falls through to the rewind.
				if (length >= blockSize) {
					out.writeCopy(sp, length);
					continue;
				}
				// match too short: step back and emit the character instead
				((Buffer) scanner.buffer).position(scanner.buffer.position() - length);
			}
			// Reached both when no block is found and after a short match has been rewound, so
			// each pass consumes at least one character.
			copyNext();
		}

		// Called once after the scanner is exhausted, so the sink can finish its output.
		out.finish();
	}

	private void encodeTo(CharSequence input, CharSequence forward,
			Writer output) throws IOException {
		Source source = new Source(input);
		Reader in = new StringReader(forward.toString());
		OutputSink out = new OutputSink(output);
		encode(source, in, out);
	}

	public static void main(String args[]) throws IOException {
		// Exactly two paths are required: the source file first, then the forward file.
		if (args.length != 2) {
			System.err.println("Usage: java ...Delta file1 file2 [> somefile]");
		} else {
			Reader source = openReader(new File(args[0]));
			Reader forward = openReader(new File(args[1]));
			CharSequence src = readAll(source);
			DeltaEncoder encoder = new DeltaEncoder();
			OutputStreamWriter writer = new OutputStreamWriter(System.out);
			encoder.encode(new Source(src), forward, new OutputSink(writer));
			// Closing the writer flushes the buffered delta to standard output.
			writer.close();
		}
	}

	private static void reserved() {
	}

	public DeltaEncoder() {
	}
}
