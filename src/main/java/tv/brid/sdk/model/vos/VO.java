package tv.brid.sdk.model.vos;

/**
 * Base of the SDK's value objects, which are read from the player config JSON and handed between
 * components as Parcelables.
 */
public abstract class VO
{
}
