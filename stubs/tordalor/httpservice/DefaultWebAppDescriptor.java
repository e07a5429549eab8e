package tordalor.httpservice;

import java.util.Objects;

/**
 * Stand-in for the HTTP service plug-in's descriptor; equal when class loader, resource folder and
 * context path are.
 */
public class DefaultWebAppDescriptor implements IWebAppDescriptor {

    private final ClassLoader itsClassLoader;
    private final String itsResourceFolder;
    private final String itsContextPath;
    private final String itsDescription;

    /**
     * @param classLoader Class-Loader
     * @param resourceFolder Ressourcenordner
     * @param contextPath Kontextpfad
     * @param description Beschreibung
     */
    public DefaultWebAppDescriptor(final ClassLoader classLoader, final String resourceFolder,
            final String contextPath, final String description) {
        itsClassLoader = classLoader;
        itsResourceFolder = resourceFolder;
        itsContextPath = contextPath;
        itsDescription = description;
    }

    @Override
    public ClassLoader getClassLoader() {
        return itsClassLoader;
    }

    @Override
    public String getResourceFolder() {
        return itsResourceFolder;
    }

    @Override
    public String getContextPath() {
        return itsContextPath;
    }

    @Override
    public String getDescription() {
        return itsDescription;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof DefaultWebAppDescriptor)) {
            return false;
        }
        final DefaultWebAppDescriptor other = (DefaultWebAppDescriptor) obj;
        return itsClassLoader == other.itsClassLoader && itsResourceFolder.equals(other.itsResourceFolder)
                && itsContextPath.equals(other.itsContextPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itsResourceFolder, itsContextPath);
    }
}
