/*
 * MessengerFactory implementation for SeeMe. Each createMessenger call looks up the first
 * registered messaging service and asks it for a messenger built from this plug-in's settings
 * store. It returns null when no service is registered. getConfig always throws
 * UnsupportedOperationException.
 */
package tordalor.brainstorming.io.seeme;

import java.util.List;

import plugins.BrainstormingReloadedWebClient;

import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.conf.IMessengerConfig;
import tordalor.brainstorming.io.MessengerFactory;
import tordalor.messaging.IMessagingService;
import tordalor.messaging.IMessenger;

/**
 * SeeMe MessageFactory.
 */
public class SeeMeMessengerFactory extends MessengerFactory {

    @Override
    public IMessenger createMessenger() {
        final SeeMeContext context = SeeMeContextFactory.getContext();
        final SettingsStore settings = context.getPlugInManager().getPlugInHost(
                BrainstormingReloadedWebClient.class).getPlugInSettings();
        final List<IMessagingService> services = context.getServiceManager().getServices(
                IMessagingService.SERVICE_NAME, IMessagingService.class);

        if (services != null && !services.isEmpty()) {
            return services.get(0).getMessenger(settings);
        }
        
        // ChatOrganizer keeps its messenger null in this case and asks again on its next
        // connection attempt.
        return null;
    }

    @Override
    public IMessengerConfig getConfig() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    
}
