/*
 * Supplies a Spongy Castle CMS recipient together with its recipient identifier.
 */
package crypto.cms.recipient;

import org.spongycastle.cms.Recipient;
import org.spongycastle.cms.RecipientId;

public interface RecipientProvider {

    Recipient getRecipient();

    RecipientId getRecipientId();
}
