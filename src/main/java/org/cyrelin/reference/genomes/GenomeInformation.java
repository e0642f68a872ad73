/*
 * Holds one reference genome's descriptive fields, which the loader in the same package fills in
 * directly and callers read through getters. The derived getters build a folder name and a file
 * prefix from those fields, and isIncomplete tells whether the three identifying fields are
 * present.
 */
package org.cyrelin.reference.genomes;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class GenomeInformation implements Serializable
{
    private static final long serialVersionUID = 5748131105063409706L;

    /**
     * Package-private, so only same-package code creates and populates instances.
     */
    GenomeInformation()
    {
    }

    String species;
    String version;
    String shortSpecies;
    String commonName;
    boolean model;
    String rAnnotationPackage;

    public boolean isIncomplete()
    {
        // Null, empty or whitespace in any identifying field counts as incomplete.
        return StringUtils.isAnyBlank(species, version, shortSpecies);
    }

    public String getSpecies()
    {
        return species;
    }

    public String getVersion()
    {
        return version;
    }

    public String getShortSpecies()
    {
        return shortSpecies;
    }

    public String getCommonName()
    {
        return commonName;
    }

    public String getRPackage()
    {
        return rAnnotationPackage;
    }

    public boolean hasModel()
    {
        return model;
    }

    public String getSpeciesFolderName()
    {
        // For example, "Homo sapiens" becomes "homo_sapiens".
        return (species == null ? null
                                : species.toLowerCase().replace(' ', '_'));
    }

    public String getPrefix()
    {
        if (species == null || version == null) return null;
        return shortSpecies + "." + version;
    }

    @Override
    public String toString()
    {
        return species + "[" + version + "]";
    }
}
