/*
 * Range filter over BigDecimal amounts; getFiltersPorEntidadesFiltros emits its start and end
 * under keys prefixed inicio_ and fim_.
 */
package utils.entidades;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class EntidadeFiltroBigDecimal extends EntidadeFiltro<BigDecimal> {

    public EntidadeFiltroBigDecimal() {
    }

    public EntidadeFiltroBigDecimal(String nome, String display, Boolean requerido, BigDecimal valor_inicio, BigDecimal valor_fim) {
        // The start is also passed as the single value, so getPreenchido is true with only a
        // start; the map output uses only the range.
        super(BigDecimal.class, nome, display, requerido, null, valor_inicio, valor_inicio, valor_fim);
    }

    @Override
    public BigDecimal getValorInicio() {
        return super.getValorInicio();
    }

    @Override
    public void setValorInicio(BigDecimal valor_inicio) {
        super.setValorInicio(valor_inicio);
    }

    @Override
    public BigDecimal getValorFim() {
        return super.getValorFim();
    }

    @Override
    public void setValorFim(BigDecimal valor_fim) {
        super.setValorFim(valor_fim);
    }

}
