/*
 * Downloads reference genome descriptions over HTTP: an index file under a root URL lists one
 * relative file name per line, and each listed file is read as a Java properties file into a
 * GenomeInformation. Entries missing identifying fields are logged and skipped, and read failures
 * are logged rather than thrown, so callers get whatever genomes could be loaded, possibly an
 * empty list. Only a malformed URL escapes as an exception.
 */
package org.cyrelin.reference.genomes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferenceGenomeLoader
{
    public static final String DEFAULT_REFERENCE_ROOT =
        "https://content.reference-data.example/bioinformatics/reference_data/genomeinfo/";

    private static Logger logger = LoggerFactory.getLogger(ReferenceGenomeLoader.class);

    /**
     * Uses the built-in root, so a MalformedURLException here is treated as an assertion failure.
     */
    public static List<GenomeInformation> loadReferenceGenomeInfo()
    {
        try
        {
            return loadReferenceGenomeInfo(DEFAULT_REFERENCE_ROOT);
        }
        catch (MalformedURLException e)
        {
            // Should never be malformed!
            throw new AssertionError("Default reference URL '" + DEFAULT_REFERENCE_ROOT +
                                     "' should not cause a MalformedURLException", e);
        }
    }

    public static List<GenomeInformation> loadReferenceGenomeInfo(String referenceRoot)
    throws MalformedURLException
    {
        // Entry names are appended directly, so without a trailing slash the last root segment
        // would merge with the file name.
        if (!referenceRoot.endsWith("/")) referenceRoot += '/';

        List<GenomeInformation> genomes = new LinkedList<>();

        URL indexUrl = new URL(referenceRoot + "index2.txt");
        try
        {
            HttpURLConnection indexConnection = (HttpURLConnection) indexUrl.openConnection();
            try
            {
                BufferedReader indexReader = new BufferedReader(
                                                new InputStreamReader(indexConnection.getInputStream())
                                             );
                String referenceFile;
                while ((referenceFile = indexReader.readLine()) != null)
                {
                    if (StringUtils.isNotBlank(referenceFile))
                    {
                        // A malformed entry URL is thrown here, outside the per-entry try, so it
                        // aborts the whole load through the rethrow below.
                        URL referenceUrl = new URL(referenceRoot + referenceFile);
                        try
                        {
                            HttpURLConnection referenceConnection = (HttpURLConnection) referenceUrl.openConnection();
                            try
                            {
                                GenomeInformation info = loadFromProperties(referenceUrl, referenceConnection);
                                // Incomplete entries are reported and left out of the result.
                                if (info.isIncomplete())
                                {
                                    logger.warn("Genome reference file " + referenceUrl +
                                                " does not have all the fields required for a reference genome.");
                                }
                                else
                                {
                                    genomes.add(info);
                                }
                            }
                            finally
                            {
                                // Disconnecting in finally releases the connection whether parsing
                                // succeeded or threw.
                                referenceConnection.disconnect();
                            }
                        }
                        catch (IOException e)
                        {
                            // Catching per entry lets one unreadable file be skipped while the
                            // remaining index lines are still processed.
                            logger.error("Cannot read reference genome information from " + referenceUrl);
                            logger.error(e.getClass().getName() + ": " + e.getMessage());
                        }
                    }
                }
            }
            finally
            {
                indexConnection.disconnect();
            }
        }
        catch (MalformedURLException e)
        {
            // MalformedURLException is an IOException, so this clause must precede the general one
            // to propagate it instead of logging it.
            throw e;
        }
        catch (IOException e)
        {
            // Index failures are only logged; genomes already collected before the failure are
            // still returned.
            logger.error("Cannot read reference genome index from " + indexUrl);
            logger.error(e.getClass().getName() + ": " + e.getMessage());
        }

        return genomes;
    }

    private static GenomeInformation loadFromProperties(URL referenceUrl, HttpURLConnection referenceConnection)
    throws IOException
    {
        Properties properties = new Properties();
        // ISO 8859-1 matches the encoding Properties.load uses for byte streams.
        Reader in = new InputStreamReader(referenceConnection.getInputStream(), StandardCharsets.ISO_8859_1);
        properties.load(in);

        GenomeInformation info = new GenomeInformation();

        info.species = properties.getProperty("name.scientific");
        info.shortSpecies = properties.getProperty("abbreviation");
        info.version = properties.getProperty("version");
        info.commonName = properties.getProperty("name.common");
        // Marked as a model genome when at least one of the three annotation URL properties is
        // non-empty; all missing or empty gives false.
        info.model = !StringUtils.isAllEmpty(properties.getProperty("url.gtf"),
                                             properties.getProperty("url.knowngene"),
                                             properties.getProperty("url.ensgene"));
        info.rAnnotationPackage = properties.getProperty("rpackage");

        return info;
    }
}
