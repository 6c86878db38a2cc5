/*
 * Turns source text into a filtered word list. Lines up to and including the first package, import
 * or class line are dropped. Each later line is reduced to letters and single spaces, then split
 * on camel case and on spaces. Stopwords and words outside 4 to 10 letters are then removed.
 */
package com.telvavan.pa.common;

import com.telvavan.pa.helper.Stopwords;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class PreProcessor {

	public List<String> processing(String text) {
		List<String> wordList = new ArrayList<String>();
		
		try {
			List<String> lines = IOUtils.readLines(new StringReader(text));

			// skip everything until the first package, import or class line
			boolean markerFound = false;
			for( String line : lines ) {
				if( !markerFound ) {
					if( line.startsWith("package") || line.startsWith("import") || line.contains("class") )
						markerFound = true;
					// The marker line itself is skipped too, so its words never reach the list.
					continue;
				}

				line = line.replaceAll("\\.", " "); // . -> space
				line = line.replaceAll("[^A-Za-z ]", ""); // special char
				line = line.replaceAll(" +", " "); // multi space -> single space
				
				line = Utils.splitCamelCase(line);
				
				// E.g. "String fooBar = x.y;" reaches the camel-case split as "String fooBar x y";
				// a leading space gives an empty token, which the length check drops.
				wordList.addAll(Arrays.asList( line.split(" ")));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	

		// remove stop words
		Iterator<String> wordIter = wordList.iterator();
		while (wordIter.hasNext()) 
		{
			String word = wordIter.next();
			// Only the stopword check is case-insensitive; the words kept keep their original
			// case.
			if (Stopwords.getInstance().contains(word.toLowerCase()) ||
				word.length() < 4 || word.length() > 10)
			{
				wordIter.remove();
			}
		}
		
		return wordList;
	}
	
	/**
	 * Checks the text as given, without the lowercasing done in processing.
	 */
	public boolean contains(String text)
	{
		return Stopwords.getInstance().contains(text);
	}
}
