/**
 * Genome reference module requiring commons-lang3 and SLF4J, exporting one package.
 */
module org.cyrelin.reference.genomes
{
    requires org.apache.commons.lang3;
    requires org.slf4j;
    
    exports org.cyrelin.reference.genomes;
}
