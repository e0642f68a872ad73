/*
 * Serves a fixed set of index and properties files from an HTTP server on the loopback interface
 * and runs ReferenceGenomeLoader against it. The server starts once before all tests on a free
 * port, and every test shares the root URL built from that port. The tests check which genomes are
 * kept, when hasModel is set, and how unreadable or malformed roots are handled.
 */
package org.cyrelin.reference.genomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the loader against a reference-data root served on localhost; paths not listed give 404.
 */
class ReferenceGenomeLoaderTest
{
    /**
     * Each index2.txt names one properties file per line. The blank line, the unserved
     * missing.properties and incomplete.properties, which has no abbreviation, are expected to add
     * no entry to the result.
     */
    private static final Map<String, String> FILES = Map.of(
        "/genomes/index2.txt", "human.properties\n\nmissing.properties\nmouse.properties\nincomplete.properties\n",
        "/genomes/human.properties", "name.scientific=Homo sapiens\nabbreviation=hs\nversion=hg38\n" +
                                     "name.common=Human\nurl.gtf=http://annotation.test/hg38.gtf\nrpackage=TxDb.Hs\n",
        "/genomes/mouse.properties", "name.scientific=Mus musculus\nabbreviation=mm\nversion=mm10\n",
        "/genomes/incomplete.properties", "name.scientific=Danio rerio\nversion=z11\n",
        "/models/index2.txt", "gtf.properties\nknowngene.properties\nensgene.properties\n",
        "/models/gtf.properties", "name.scientific=A a\nabbreviation=a\nversion=1\nurl.gtf=g\n",
        "/models/knowngene.properties", "name.scientific=B b\nabbreviation=b\nversion=1\nurl.knowngene=k\n",
        "/models/ensgene.properties", "name.scientific=C c\nabbreviation=c\nversion=1\nurl.ensgene=e\n");

    private static HttpServer server;
    private static String root;

    @BeforeAll
    static void startServer() throws IOException
    {
        // Port 0 lets the system choose a free port, and the second 0 keeps the default connection
        // backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange ->
        {
            String file = FILES.get(exchange.getRequestURI().getPath());
            // An empty body is sent with length -1, which HttpServer takes to mean no response
            // body; every 404 here has an empty body.
            byte[] body = (file == null ? "" : file).getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        // The root ends in a slash, so tests append a folder name with or without its own trailing
        // slash.
        root = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopServer()
    {
        // A delay of 0 stops the server at once without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    void loadsCompleteGenomesFromGivenRoot() throws MalformedURLException
    {
        // There is no trailing slash here, yet the index must still be read from
        // /genomes/index2.txt, the only index path served under genomes.
        List<GenomeInformation> genomes = ReferenceGenomeLoader.loadReferenceGenomeInfo(root + "genomes");

        assertEquals("[Homo sapiens[hg38], Mus musculus[mm10]]", genomes.toString());
        GenomeInformation human = genomes.get(0);
        assertEquals("Human", human.getCommonName());
        // Human has url.gtf, so hasModel is true; mouse has no url key and no rpackage, so it
        // gives false and null.
        assertTrue(human.hasModel());
        assertEquals("TxDb.Hs", human.getRPackage());
        GenomeInformation mouse = genomes.get(1);
        assertFalse(mouse.hasModel());
        assertNull(mouse.getRPackage());
    }

    @Test
    void defaultRootReturnsWithoutThrowing()
    {
        // The test JVM's hosts file sends the public host to this machine, where nothing answers.
        assertEquals(List.of(), ReferenceGenomeLoader.loadReferenceGenomeInfo());
    }

    @Test
    void unreadableIndexGivesEmptyListButMalformedRootThrows() throws MalformedURLException
    {
        // An index that answers 404 yields an empty list. A root with no scheme instead fails URL
        // parsing and throws.
        assertEquals(List.of(), ReferenceGenomeLoader.loadReferenceGenomeInfo(root + "absent/"));
        assertThrows(MalformedURLException.class, () -> ReferenceGenomeLoader.loadReferenceGenomeInfo("absent/"));
    }

    @Test
    void anyAnnotationUrlGivesModel() throws MalformedURLException
    {
        // Each of the three model files sets just one of url.gtf, url.knowngene or url.ensgene, so
        // each key on its own must be enough for hasModel.
        List<GenomeInformation> genomes = ReferenceGenomeLoader.loadReferenceGenomeInfo(root + "models/");

        assertEquals(3, genomes.size());
        assertTrue(genomes.stream().allMatch(GenomeInformation::hasModel));
    }
}
