/*
 * Prints one line per genome that the loader returns for the reference-data root given as args[0],
 * showing its name and version, prefix, species folder, common name, model flag and R package.
 */
import java.net.MalformedURLException;

import org.cyrelin.reference.genomes.GenomeInformation;
import org.cyrelin.reference.genomes.ReferenceGenomeLoader;

/**
 * Example: lists the genomes under the reference-data root given as the only argument.
 */
public class ListGenomes
{
    public static void main(String[] args) throws MalformedURLException
    {
        // With no argument this throws ArrayIndexOutOfBoundsException, and a root with no URL
        // scheme makes the loader throw MalformedURLException out of main.
        for (GenomeInformation genome : ReferenceGenomeLoader.loadReferenceGenomeInfo(args[0]))
        {
            System.out.println(genome + ": prefix " + genome.getPrefix() +
                               ", folder " + genome.getSpeciesFolderName() +
                               ", common name " + genome.getCommonName() +
                               ", model " + genome.hasModel() +
                               ", R package " + genome.getRPackage());
        }
    }
}
