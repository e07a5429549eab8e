package tordalor.httpservice;

/**
 * Stand-in for the HTTP service plug-in's web application descriptor: what the HTTP service
 * deploys for each one registered under {@link #SERVICE_NAME}.
 */
public interface IWebAppDescriptor {

    /** Name, unter dem Web-Applikationen beim Service-Manager angemeldet werden. */
    String SERVICE_NAME = IWebAppDescriptor.class.getName();

    /** @return Class-Loader für Ressourcen und Klassen der Web-Applikation */
    ClassLoader getClassLoader();

    /** @return Ressourcenordner im Class-Loader, z.B. "web/" */
    String getResourceFolder();

    /** @return Kontextpfad, z.B. "/app" */
    String getContextPath();

    /** @return Beschreibung */
    String getDescription();
}
