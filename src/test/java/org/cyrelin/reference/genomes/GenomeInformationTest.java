/*
 * Checks how GenomeInformation gets its species folder name, prefix, display string and
 * completeness from the species, version and short species fields. The helper sets these fields
 * directly from within the same package.
 */
package org.cyrelin.reference.genomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GenomeInformationTest
{
    private static GenomeInformation genome(String species, String version, String shortSpecies)
    {
        GenomeInformation info = new GenomeInformation();
        info.species = species;
        info.version = version;
        info.shortSpecies = shortSpecies;
        return info;
    }

    @Test
    void detailsOfAGenome()
    {
        // Worked case: "Homo sapiens" lowercased, with the space turned into an underscore, gives
        // homo_sapiens. The prefix is shortSpecies, a dot, then version, so hs.hg38. The display
        // string is the species followed by the version in brackets.
        GenomeInformation human = genome("Homo sapiens", "hg38", "hs");
        assertFalse(human.isIncomplete());
        assertEquals("homo_sapiens", human.getSpeciesFolderName());
        assertEquals("hs.hg38", human.getPrefix());
        assertEquals("Homo sapiens[hg38]", human.toString());

        // A null, empty or blank value in any one of the three fields makes the genome incomplete.
        assertTrue(genome(null, "hg38", "hs").isIncomplete());
        assertTrue(genome("Homo sapiens", "", "hs").isIncomplete());
        assertTrue(genome("Homo sapiens", "hg38", " ").isIncomplete());

        // A missing species gives no folder name, and a missing species or version gives no
        // prefix; both return null rather than a string containing "null".
        assertNull(genome(null, "hg38", "hs").getSpeciesFolderName());
        assertNull(genome(null, "hg38", "hs").getPrefix());
        assertNull(genome("Homo sapiens", null, "hs").getPrefix());
    }
}
