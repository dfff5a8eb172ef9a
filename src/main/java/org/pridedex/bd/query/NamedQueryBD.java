package org.pridedex.bd.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridedex.bd.BasicBD;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.context.JGRequestImpl;
import org.pridedex.context.JGResponse;

public class NamedQueryBD
{
    private static NamedQueryBD namedQueryBDInstance;
    private static final String boName = "namedQueryBO";
    
    /**
     * @return la instancia de la BD
     */
    public static NamedQueryBD getInstance()
    {
        if (namedQueryBDInstance == null)
        {
            namedQueryBDInstance = new NamedQueryBD();
        }
        return namedQueryBDInstance;
    }
    
    private NamedQueryBD()
    {
        super();
    }

    /**
     * guarda el listado de queries
     * 
     * @param queries
     */
    public void save(List<NamedQueryInfo> queries)
    {
        Map params = new HashMap();
        params.put("queries", queries);
        BasicBD.getInstance().doRequest(new JGRequestImpl(boName, "save", params));
    }

    /**
     * recarga las queries indicadas
     * 
     * @param groupName
     * @param queryName
     * @return la cantidad informada en el parametro "count" de la respuesta
     */
    public int reload(String groupName, String queryName)
    {
        Map params = new HashMap();
        params.put("groupName", groupName);
        params.put("queryName", queryName);
        JGResponse response = BasicBD.getInstance().doRequest(new JGRequestImpl(boName, "reload", params));
        return ((Integer)response.getParameter("count")).intValue();
    }
    
    

}
