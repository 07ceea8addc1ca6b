/*
 * Turns a search carousel type into the asset-type filter string and content type to search with.
 * Both resolve methods write to the fields and return the same value, and the constructor assigns
 * that value again.
 */
package com.model;

public class Search {
    public String assetTypes;
    public AssetVodMetadata.VideoContentType contentType;


    public Search(SearchCarouselType type) {
        this.contentType = resolveContentType(type);
        this.assetTypes = resolveAssetTypes(type);
    }

    /**
     * For example, MOVIES yields "MOVIE,CLIP,LIVE" and EPG_EVENTS yields "EPG_EVENT". TV_SHOWS and
     * CHANNELS yield null, so no asset-type filter is set. A null type throws NullPointerException
     * at the switch.
     */
    private String resolveAssetTypes(SearchCarouselType type) {
            switch (type) {
                case EPG_EVENTS:
                    assetTypes = "EPG_EVENT";
                    break;
                case MOVIES:
                    assetTypes = "MOVIE,CLIP,LIVE";
                    break;
                case TV_SHOWS:
                    assetTypes = null;
                    break;
                case CHANNELS:
                    assetTypes = null;
                    break;
            }
        return assetTypes;
    }

    /**
     * Only TV_SHOWS maps to TV_SERIES; EPG_EVENTS, MOVIES and CHANNELS all map to VOD_ASSET.
     */
    public AssetVodMetadata.VideoContentType resolveContentType(SearchCarouselType type) {

            switch (type) {
                case EPG_EVENTS:
                    contentType = AssetVodMetadata.VideoContentType.VOD_ASSET;
                    break;
                case MOVIES:
                    contentType = AssetVodMetadata.VideoContentType.VOD_ASSET;
                    break;
                case TV_SHOWS:
                    contentType = AssetVodMetadata.VideoContentType.TV_SERIES;
                    break;
                case CHANNELS:
                    contentType = AssetVodMetadata.VideoContentType.VOD_ASSET;
                    break;
            }
            return contentType;
    }

    public enum SearchCarouselType {
        EPG_EVENTS,
        CHANNELS,
        MOVIES,
        TV_SHOWS
    }


}
