package org.pridedex.gui.report;

import org.pridedex.helper.Util;

/**
 * Determine um parâmetro para um critério pesquisa/relatório
 * 
 */
public class CriterionParameter {

	/**
	 * Nome do parâmetro
	 */
	private String name;

	/**
	 * Label que aparecerá no formulário
	 */
	private String label;

	/**
	 * Serve para marcar conflitos com outros Nomes de parâmetros
	 */
	private String conflictsWith;

	/**
	 * Classe de tipo do parâmetro
	 */
	private Class type;

	/**
	 * Componente de edição do parâmetro
	 */
	private CriterionEditor editor;

	private boolean passToReport;

	/**
	 * Indica se deve passar para a consulta
	 */
	private boolean passToQuery = true;

	/**
	 * Elemento básico da query. Serve para qualificar pesquisas de HQL,
	 * determinando os campos que terão valores retornados
	 */
	private String basicElementString;

	/**
	 * Elemento from da query HQL. Serve para fazer queries com sub-select, por
	 * exemplo
	 */
	private String fromElementString;

	/**
	 * Elemento where da query HQL. É a cláusula concreta do texto HQL
	 */
	private String whereElementString;

	/**
	 * Elemento GROUP BY da query HQL. Determina grupos para funções de agregação
	 */
	private String groupByElementString;

	/**
	 * Elemento having da query HQL. Determina a cláusula HAVING de funções de
	 * agregação
	 */
	private String havingElementString;

	/**
	 * Elemento do order by da query HQL. Determina a ordem dos campos do select
	 * do HQL
	 */
	private String orderByElementString;

	public CriterionParameter(String name) {
		this(name, name);
	}

	public CriterionParameter(String name, String label) {
		setName(name);
		this.label = label;
	}

	public CriterionParameter(String name, String label, String conflitsWith) {
		this(name);
		this.label = label;
		this.conflictsWith = conflitsWith;
	}

	public CriterionParameter(String name, CriterionEditor editor) {
		this(name);
		this.editor = editor;
	}

	public CriterionParameter(String name, String label, CriterionEditor editor) {
		this(name, label);
		this.editor = editor;
	}

	public CriterionParameter(String name, String label, String conflitsWith,
			CriterionEditor editor) {
		this(name, label, conflitsWith);
		this.editor = editor;
	}

	public CriterionParameter(String name, Class type) {
		this(name);
		setType(type);
	}

	public CriterionParameter(String name, String label, Class type) {
		this(name, label);
		setType(type);
	}

	public CriterionParameter(String name, String label, String conflitsWith,
			Class type) {
		this(name, label, conflitsWith);
		setType(type);
	}

	/**
	 * Elemento básico da query. Serve para qualificar pesquisas de HQL,
	 * determinando os campos que terão valores retornados
	 * 
	 * @return
	 */
	public String getBasicElementString() {
		return basicElementString;
	}

	public void setBasicElementString(String basicElementString) {
		this.basicElementString = basicElementString;
	}

	/**
	 * Elemento from da query HQL. Serve para fazer queries com sub-select, por
	 * exemplo
	 * 
	 * @return
	 */
	public String getFromElementString() {
		return fromElementString;
	}

	public void setFromElementString(String fromElementString) {
		this.fromElementString = fromElementString;
	}

	public CriterionEditor getEditor() {
		return editor;
	}

	public void setEditor(CriterionEditor editor) {
		this.editor = editor;
	}

	/**
	 * Elemento GROUP BY da query HQL. Determina grupos para funções de
	 * agregação
	 * 
	 * @return
	 */
	public String getGroupByElementString() {
		return groupByElementString;
	}

	public void setGroupByElementString(String groupByElementString) {
		this.groupByElementString = groupByElementString;
	}

	/**
	 * Elemento having da query HQL. Determina a cláusula HAVING de funções de
	 * agregação
	 * 
	 * @return
	 */
	public String getHavingElementString() {
		return havingElementString;
	}

	public void setHavingElementString(String havingElementString) {
		this.havingElementString = havingElementString;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (Util.isEmpty(name)) {
			throw new IllegalArgumentException(
					"CriterionParameter não pode ter nome nulo.");
		}

		this.name = name;

	}

	/**
	 * Elemento do order by da query HQL. Determina a ordem dos campos do select
	 * do HQL
	 * 
	 * @return
	 */
	public String getOrderByElementString() {
		return orderByElementString;
	}

	public void setOrderByElementString(String orderByElementString) {
		this.orderByElementString = orderByElementString;
	}

	public boolean isPassToReport() {
		return passToReport;
	}

	public void setPassToReport(boolean passToReport) {
		this.passToReport = passToReport;
	}

	/**
	 * Elemento where da query HQL. É a cláusula concreta do texto HQL
	 * 
	 * @return
	 */
	public String getWhereElementString() {
		return whereElementString;
	}

	public void setWhereElementString(String whereElementString) {
		this.whereElementString = whereElementString;
	}

	public java.lang.Class getType() {
		return type;
	}

	public void setType(java.lang.Class type) {
		this.type = type;
		this.editor = new BasicCriterionEditor(type);
	}

	public String getConflictsWith() {
		return conflictsWith;
	}

	public void setConflictsWith(String conflictsWith) {
		this.conflictsWith = conflictsWith;
	}

	public boolean isPassToQuery() {
		return passToQuery;
	}

	public void setPassToQuery(boolean passToQuery) {
		this.passToQuery = passToQuery;
	}

}
